/*
 * Loads one product by its code through the repository and shows either a spinner, an error with a
 * retry button, or the full product detail once a product is present in the response.
 * ProductInfoScreen owns the loading, error and data state and hands a successful response to
 * ProductDetail. ProductDetail derives a photo list, a selected variant and the shown price,
 * prefetches images with Coil, and renders the gallery, thumbnails, info panel, size pills and
 * related-product cards. Tapping a related card calls onOpen with its trimmed SKU. Every image
 * request goes through productImageRequest, and the prefetch uses the same pixel sizes as the
 * on-screen main photo (960) and related cards (320).
 */
package com.calnorel.owner.ui.product

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.calnorel.owner.data.OwnerRepository
import com.calnorel.owner.data.SessionExpiredException
import com.calnorel.owner.data.api.LookupRelated
import com.calnorel.owner.data.api.LookupVariant
import com.calnorel.owner.data.api.ProductLookupResponse
import com.calnorel.owner.ui.rupiah

/**
 * Shared highlight colour for the spinner, the selected thumbnail border, prices and the selected
 * size pill.
 */
private val Accent = Color(0xFFFF5A1F)

@Composable
fun ProductInfoScreen(
    repository: OwnerRepository,
    code: String,
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    onSessionExpired: () -> Unit,
) {
    // These three states and retryKey are keyed on code, so opening a different code starts again
    // from loading with no data or error.
    var loading by remember(code) { mutableStateOf(true) }
    var error by remember(code) { mutableStateOf<String?>(null) }
    var data by remember(code) { mutableStateOf<ProductLookupResponse?>(null) }
    // Dinaikkan oleh tombol ulangi untuk memicu pemuatan ulang.
    var retryKey by remember(code) { mutableIntStateOf(0) }

    // The effect restarts whenever code changes or retryKey is bumped. It clears the previous data
    // and error first so the old product or message is not shown during the new attempt.
    LaunchedEffect(code, retryKey) {
        loading = true
        error = null
        data = null
        try {
            val result = repository.lookup(code)
            // A response counts as a failure both when found is false and when product is missing.
            // The server message is used if present, otherwise a default text.
            if (!result.found || result.product == null) {
                error = result.message ?: "Produk tidak ditemukan."
            } else {
                data = result
            }
        } catch (_: SessionExpiredException) {
            onSessionExpired()
        } catch (err: Exception) {
            error = err.message ?: "Gagal membuka produk."
        } finally {
            // Runs on success, error and session expiry alike, so the spinner never stays up after
            // an attempt ends.
            loading = false
        }
    }

    // Copies the delegated state into a local val so it can be smart-cast. The early return then
    // skips the loading and error layout entirely.
    val payload = data
    if (payload != null && payload.product != null) {
        ProductDetail(
            payload = payload,
            onBack = onBack,
            onOpen = onOpen,
        )
        return
    }

    // Fallback layout used while loading or after a failed lookup. It keeps the same top bar so
    // back navigation still works.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F4F5)),
    ) {
        DetailTopBar(onBack)
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (loading) {
                CircularProgressIndicator(color = Accent)
            } else {
                Column(
                    Modifier.padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(error ?: "Produk tidak ditemukan.", color = Color(0xFFB91C1C))
                    // Incrementing retryKey changes a key of the LaunchedEffect above, which
                    // reruns the lookup for the same code.
                    TextButton(onClick = { retryKey = retryKey + 1 }) {
                        Text("Coba lagi")
                    }
                }
            }
        }
    }
}

@Composable
private fun ProductDetail(
    payload: ProductLookupResponse,
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
) {
    // Guard against a null product. The caller already checked this, so it only makes the smart
    // cast possible here.
    val product = payload.product ?: return
    val context = LocalContext.current

    // Foto dari tampilan produk; bila tidak ada, pakai gambar utama produk.
    val photos = product.views
        .mapNotNull { v -> v.imageUrl?.takeIf { it.isNotBlank() }?.let { (v.label ?: "Foto") to it } }
        .ifEmpty {
            listOfNotNull(
                product.imageUrl?.takeIf { it.isNotBlank() }?.let { "Foto" to it },
            )
        }
    // Keyed on product.id, so switching products resets the gallery to its first photo.
    var photoIndex by remember(product.id) { mutableIntStateOf(0) }
    // Starts on the variant whose SKU matches payload.variant, ignoring case. indexOfFirst returns
    // -1 when nothing matches, which is coerced to 0, so the first variant is preselected.
    var variantIndex by remember(product.id) {
        mutableIntStateOf(
            payload.variants.indexOfFirst { it.sku.equals(payload.variant?.sku, true) }.coerceAtLeast(0),
        )
    }
    // getOrNull gives null when there are no variants, and the code below then falls back to
    // product-level price and stock.
    val selectedVariant = payload.variants.getOrNull(variantIndex)
    // A variant price is used only when it is positive. Example: a variant priced 0 shows
    // product.price instead.
    val shownPrice = selectedVariant?.price?.takeIf { it > 0 } ?: product.price
    // Clamps the index into the list. With an empty list lastIndex is -1, coerced to 0, and
    // getOrNull(0) yields null, so no main image is drawn.
    val activePhotoUrl = photos.getOrNull(photoIndex.coerceIn(0, photos.lastIndex.coerceAtLeast(0)))?.second

    // Prefetches every gallery photo at 960 px and every related image at 320 px once per product.
    // enqueue does not wait, so composition continues while images load.
    LaunchedEffect(product.id) {
        val loader = Coil.imageLoader(context)
        photos.forEach { (_, url) -> loader.enqueue(productImageRequest(context, url, px = 960)) }
        payload.related.forEach { r ->
            r.imageUrl?.takeIf { it.isNotBlank() }?.let { url ->
                loader.enqueue(productImageRequest(context, url, px = 320))
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF4F4F5)),
    ) {
        DetailTopBar(onBack)

        // Area gambar — terpisah dari panel info.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .background(Color(0xFFF4F4F5)),
            contentAlignment = Alignment.Center,
        ) {
            if (activePhotoUrl != null) {
                AsyncImage(
                    model = productImageRequest(context, activePhotoUrl, px = 960),
                    contentDescription = product.name,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp, vertical = 8.dp),
                )
            }
        }

        // The thumbnail strip is shown only when there is more than one photo to choose from.
        if (photos.size > 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The current thumbnail gets a thicker accent border. Tapping one sets photoIndex,
                // which changes activePhotoUrl above.
                photos.forEachIndexed { index, (label, url) ->
                    AsyncImage(
                        model = productImageRequest(context, url, px = 180),
                        contentDescription = label,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .size(58.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color.White)
                            .border(
                                if (index == photoIndex) 2.dp else 1.dp,
                                if (index == photoIndex) Accent else Color(0xFFE5E7EB),
                                RoundedCornerShape(12.dp),
                            )
                            .clickable { photoIndex = index }
                            .padding(4.dp),
                    )
                }
            }
        }

        // weight(1f) gives the panel all the height left under the image and thumbnails. Its own
        // vertical scroll handles content longer than that.
        Surface(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
            color = Color.White,
            shadowElevation = 8.dp,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 18.dp, end = 20.dp, bottom = 22.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    product.name.orEmpty(),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    rupiah(shownPrice),
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = Accent,
                )
                // The description is trimmed and hidden entirely when empty or null.
                product.detail?.trim()?.takeIf { it.isNotEmpty() }?.let {
                    Text(it, color = Color(0xFF374151), style = MaterialTheme.typography.bodyMedium)
                }

                // A spec row appears only when both label and value are non-empty after trimming.
                // Labels sit in a fixed 78 dp column so the values line up.
                product.specs.forEach { spec ->
                    val label = spec.label?.trim().orEmpty()
                    val value = spec.value?.trim().orEmpty()
                    if (label.isNotEmpty() && value.isNotEmpty()) {
                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                            Text(
                                "$label :",
                                modifier = Modifier.width(78.dp),
                                color = Color(0xFF6B7280),
                                fontWeight = FontWeight.Medium,
                            )
                            Text(value, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                        }
                    }
                }

                // Joins whichever parts are present with " · ". Example: SKU "A1", blank category
                // and rack "3B" give "SKU A1 · Rak 3B". When all three are missing, the "—" below
                // is shown instead.
                val metaLine = listOfNotNull(
                    product.sku?.takeIf { it.isNotBlank() }?.let { "SKU $it" },
                    product.category?.takeIf { it.isNotBlank() },
                    product.warehouseLocation?.takeIf { it.isNotBlank() }?.let { "Rak $it" },
                ).joinToString(" · ")
                Text(metaLine.ifBlank { "—" }, color = Color(0xFF6B7280))

                // With variants, the stock line follows the selected pill. Without variants, it
                // shows the product's overall stock with no size label.
                if (payload.variants.isNotEmpty()) {
                    Text("Ukuran", fontWeight = FontWeight.SemiBold)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        payload.variants.forEachIndexed { index, row ->
                            SizePill(
                                row = row,
                                selected = index == variantIndex,
                                onClick = { variantIndex = index },
                            )
                        }
                    }
                    Text(
                        stockLine(selectedVariant?.label, selectedVariant?.stock ?: 0.0),
                        color = Color(0xFF374151),
                        fontWeight = FontWeight.Medium,
                    )
                } else {
                    Text(
                        stockLine(null, product.stock),
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                if (payload.related.isNotEmpty()) {
                    Text("Mirip", fontWeight = FontWeight.SemiBold)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Each card navigates by its own SKU through onOpen, so ProductInfoScreen
                        // is recomposed with the new code.
                        payload.related.forEach { rel -> RelatedCard(rel, onOpen) }
                    }
                }
            }
        }
    }
}

@Composable
private fun DetailTopBar(onBack: () -> Unit) {
    // The back button is pinned to the start and the title is centred across the full width, not
    // the space left after the button.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Kembali")
        }
        Text(
            "Detail",
            modifier = Modifier.align(Alignment.Center),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

// Request gambar berukuran tetap dengan cache memori dan disk aktif.
private fun productImageRequest(context: Context, url: String, px: Int) =
    ImageRequest.Builder(context)
        .data(url)
        .size(px)
        .crossfade(true)
        .memoryCachePolicy(CachePolicy.ENABLED)
        .diskCachePolicy(CachePolicy.ENABLED)
        .build()

@Composable
private fun RelatedCard(r: LookupRelated, onOpen: (String) -> Unit) {
    val context = LocalContext.current
    // A card whose SKU is null or blank is drawn but not clickable, so onOpen never receives an
    // empty code.
    val code = r.sku?.trim().orEmpty()
    Column(
        modifier = Modifier
            .width(148.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFF8F8F8))
            .clickable(enabled = code.isNotEmpty()) { onOpen(code) }
            .padding(8.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(110.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.White),
            contentAlignment = Alignment.Center,
        ) {
            val imageUrl = r.imageUrl
            // A missing or blank URL leaves the white placeholder box empty instead of issuing a
            // request.
            if (!imageUrl.isNullOrBlank()) {
                AsyncImage(
                    model = productImageRequest(context, imageUrl, px = 320),
                    contentDescription = r.name,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize().padding(6.dp),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        Text(r.name.orEmpty(), fontWeight = FontWeight.SemiBold, maxLines = 3, overflow = TextOverflow.Ellipsis)
        Text(rupiah(r.price), color = Accent, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun SizePill(
    row: LookupVariant,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Zero or negative stock marks the size as out of stock. The selected styling takes precedence
    // over the out-of-stock colours in both the background and the text.
    val out = row.stock <= 0.0
    val shape = RoundedCornerShape(12.dp)
    val bg = when {
        selected -> Accent
        out -> Color(0xFFFEE2E2)
        else -> Color(0xFFF3F4F6)
    }
    Surface(onClick = onClick, shape = shape, color = bg) {
        Text(
            row.label ?: "—",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            color = when {
                selected -> Color.White
                out -> Color(0xFFB91C1C)
                else -> Color(0xFF111827)
            },
            fontWeight = FontWeight.SemiBold,
        )
    }
}

private fun stockLine(size: String?, value: Double): String {
    // Whole numbers drop the decimal part: 5.0 gives "5", while 2.5 stays "2.5".
    val num = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
    val label = size?.trim().orEmpty()
    // A missing or blank size gives "Stok : 5". A size such as "M" gives "Stok M : 5".
    return if (label.isEmpty()) "Stok : $num" else "Stok $label : $num"
}
