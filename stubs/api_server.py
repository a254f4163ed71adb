#!/usr/bin/env python3
"""Stand-in for the shop's API (AuthApi and OwnerApi), which can't be had here.

A small HTTP server on 127.0.0.1 that answers every endpoint the app calls, from stubs/data.json
(edit it freely). Start it, then build the app with -Dapi.base.url=http://127.0.0.1:PORT/api/native/v1/.

    python3 stubs/api_server.py [--port 8765] [--data stubs/data.json]
"""
import argparse
import json
import secrets
import struct
import zlib
from datetime import date, datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

BASE = "/api/native/v1/"
JAKARTA = timezone(timedelta(hours=7))


def solid_png(rgb, size=96):
    """A plain square PNG of one colour."""
    row = b"\x00" + bytes(rgb) * size
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b"")


def range_label(start, end):
    return start if start == end else f"{start} – {end}"


class Api(BaseHTTPRequestHandler):
    data = {}
    tokens = {}  # token -> user entry

    def answer(self, code, body):
        # image_url values in the data file are paths on this server.
        raw = json.dumps(body).replace('"/images/', f'"http://{self.headers.get("Host")}/images/').encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def user(self):
        auth = self.headers.get("Authorization", "")
        return self.tokens.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def route(self, method):
        url = urlparse(self.path)
        if method == "GET" and url.path.startswith("/images/"):
            name = url.path[len("/images/"):].removesuffix(".png")
            colour = self.data.get("images", {}).get(name)
            if colour is None:
                return self.answer(404, {"message": "Gambar tidak ada."})
            raw = solid_png(bytes.fromhex(colour.lstrip("#")))
            self.send_response(200)
            self.send_header("Content-Type", "image/png")
            self.send_header("Content-Length", str(len(raw)))
            self.end_headers()
            return self.wfile.write(raw)
        if not url.path.startswith(BASE):
            return self.answer(404, {"message": "Tidak ada."})
        path = url.path[len(BASE):].strip("/")
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length) or b"{}") if length else {}
        if method == "POST" and path == "login":
            return self.login(body)
        user = self.user()
        if user is None:
            return self.answer(401, {"message": "Unauthenticated."})
        parts = path.split("/")
        if method == "GET" and path == "pos/sales-dashboard":
            return self.sales(query)
        if method == "GET" and path == "accounting/report":
            if user.get("accounting_forbidden"):
                return self.answer(403, {"message": "Forbidden."})
            return self.answer(200, self.data["accounting"])
        if method == "GET" and path == "admin/team-performance":
            return self.answer(200, dict(self.data["team"], label=range_label(query.get("from"), query.get("to"))))
        if method == "GET" and path == "pos/lookup":
            return self.lookup(query.get("code", ""))
        if method == "GET" and path == "logistics/admin/dashboard":
            pending = sum(1 for o in self.data["purchase_orders"] if o["status"] == "pending_approval")
            return self.answer(200, {"stats": [{"key": "pending_po", "label": "PO menunggu", "value": pending}]})
        if method == "GET" and path == "logistics/admin/purchase-orders":
            status = query.get("status")
            items = [self.summary(o) for o in self.data["purchase_orders"] if status in (None, o["status"])]
            return self.answer(200, {"items": items})
        if parts[:3] == ["logistics", "admin", "purchase-orders"] and len(parts) >= 4 and parts[3].isdigit():
            order = next((o for o in self.data["purchase_orders"] if o["id"] == int(parts[3])), None)
            if order is None:
                return self.answer(404, {"message": "Faktur tidak ditemukan."})
            if method == "GET" and len(parts) == 4:
                return self.answer(200, {"purchase_order": order})
            if method == "POST" and parts[4:] == ["approve"]:
                return self.approve(order, body)
        return self.answer(404, {"message": "Tidak ada."})

    def login(self, body):
        entry = next((u for u in self.data["users"] if u["username"] == body.get("username")), None)
        if entry is None or entry["password"] != body.get("password"):
            return self.answer(401, {"message": "Kredensial salah."})
        token = secrets.token_hex(16)
        self.tokens[token] = entry
        user = {k: v for k, v in entry.items() if k not in ("password", "accounting_forbidden")}
        return self.answer(200, {"token": token, "user": user})

    def sales(self, query):
        if query.get("period") == "today":
            start = end = datetime.now(JAKARTA).date().isoformat()
        else:
            start, end = query.get("from") or date.today().isoformat(), query.get("to") or date.today().isoformat()
        return self.answer(200, dict(self.data["sales"], range_label=range_label(start, end)))

    def lookup(self, code):
        code = code.strip().lower()
        for product in self.data["products"]:
            variants = product.get("variants", [])
            variant = next((v for v in variants if v["sku"].lower() == code), None)
            if product["sku"].lower() == code or variant is not None:
                related = [{k: p.get(k) for k in ("sku", "name", "price", "image_url")}
                           for p in self.data["products"] if p["sku"] in product.get("related", [])]
                shown = {k: v for k, v in product.items() if k not in ("variants", "related")}
                return self.answer(200, {"found": True, "product": shown, "variant": variant,
                                         "variants": variants, "related": related})
        return self.answer(200, {"found": False, "message": f"Produk {code.upper()} tidak ditemukan."})

    @staticmethod
    def summary(order):
        keys = ("id", "display_number", "po_number", "document_kind_label", "status", "supplier_name", "requester", "can_approve")
        return dict({k: order.get(k) for k in keys}, item_count=len(order["items"]))

    def approve(self, order, body):
        if not order.get("can_approve"):
            return self.answer(422, {"message": "Faktur ini tidak bisa disetujui."})
        quantities = {i.get("id"): i.get("qty_approved") for i in body.get("items", [])}
        for line in order["items"]:
            if line["id"] in quantities:
                line["qty_approved"] = quantities[line["id"]]
        order["status"] = "approved"
        order["can_approve"] = False
        return self.answer(200, {"purchase_order": order})


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=__file__.rsplit("/", 1)[0] + "/data.json")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Api.data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Api)
    print(f"stand-in API on http://127.0.0.1:{args.port}{BASE}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
