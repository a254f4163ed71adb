/*
 * Loads team performance for a date range and shows a totals card plus one list per division.
 * TeamScreen keeps the chosen preset, the two custom dates and which date dialog is open.
 * periodRange turns these into an inclusive from/to pair on every composition. A keyed
 * LaunchedEffect sends that pair to repository.teamPerformance as ISO strings and writes the
 * result into data, error and loading, which TeamBody, SummaryRow and PersonSection render. The
 * date dialog converts dates to and from epoch millis at UTC midnight, and the last good response
 * stays on screen while a reload runs.
 */
package com.calnorel.owner.ui.team

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnorel.owner.data.OwnerRepository
import com.calnorel.owner.data.SessionExpiredException
import com.calnorel.owner.data.api.TeamPerformanceResponse
import com.calnorel.owner.data.api.TeamPerson
import com.calnorel.owner.ui.iso
import com.calnorel.owner.ui.rupiah
import com.calnorel.owner.ui.summary.DashPeriod
import com.calnorel.owner.ui.formatQty
import com.calnorel.owner.ui.todayJakarta
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/**
 * Kinerja tim per divisi dalam rentang tanggal yang dipilih. Read-only: layar ini hanya
 * menampilkan data, tanpa mengubah apapun.
 */
@Composable
fun TeamScreen(repository: OwnerRepository, refreshKey: Int, onSessionExpired: () -> Unit) {
    // Read again on every recomposition and passed to periodRange, but the remembered custom
    // defaults below take it only from the first composition.
    val today = todayJakarta()
    var range by remember { mutableStateOf(DashPeriod.Today) }
    // Rentang default untuk mode Khusus: awal bulan sampai hari ini.
    var customFrom by remember { mutableStateOf(today.withDayOfMonth(1)) }
    var customTo by remember { mutableStateOf(today) }
    var pickerFor by remember { mutableStateOf<String?>(null) } // "from" | "to"

    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var data by remember { mutableStateOf<TeamPerformanceResponse?>(null) }
    // A counter whose only job is to serve as an effect key, so incrementing it from the retry
    // button reruns the request with unchanged dates.
    var retryTick by remember { mutableIntStateOf(0) }

    // Derived from state rather than stored, so the effect below always sends the range the pills
    // show. For example, on a Wednesday the Week preset gives Monday to Wednesday.
    val (from, to) = periodRange(range, today, customFrom, customTo)

    // Any change to these keys cancels the running request and starts a new one, which reads the
    // from and to values captured in this composition.
    LaunchedEffect(range, customFrom, customTo, refreshKey, retryTick) {
        loading = true
        error = null
        try {
            // data is replaced only on success. After a failed reload the previous response stays
            // visible beneath the error card.
            data = repository.teamPerformance(from.iso(), to.iso())
        } catch (e: SessionExpiredException) {
            // No error text is set here, so the screen shows nothing new before the caller handles
            // the expiry, and loading is still cleared in finally.
            onSessionExpired()
        } catch (e: CancellationException) {
            // A key change cancelled this request; the new one owns error and loading.
            throw e
        } catch (e: Exception) {
            error = e.message ?: "Gagal memuat kinerja tim."
        } finally {
            // finally also runs on cancellation. The isActive check stops a cancelled request from
            // clearing the loading flag that its replacement has just set.
            if (isActive) loading = false
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The row scrolls sideways so all pills stay reachable when they are wider than the
        // screen.
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Pills appear in the DashPeriod declaration order.
            DashPeriod.entries.forEach { period ->
                PeriodPill(period.label, range == period) { range = period }
            }
        }

        // Rentang tanggal aktif selalu terlihat, juga untuk preset.
        Text(
            if (from == to) from.format(prettyDate) else "${from.format(prettyDate)} – ${to.format(prettyDate)}",
            color = Color(0xFF64748B),
            fontSize = 13.sp
        )
        // The two date cards exist only in Custom mode. Tapping one sets pickerFor, which opens
        // the dialog at the end of this function.
        if (range == DashPeriod.Custom) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DateChoice("Dari", customFrom, Modifier.weight(1f)) { pickerFor = "from" }
                DateChoice("Sampai", customTo, Modifier.weight(1f)) { pickerFor = "to" }
            }
        }

        // Spinner penuh hanya selama belum ada data; saat memuat ulang cukup teks kecil.
        val body = data
        // The full spinner appears only on the first load. Later reloads show the small
        // "Memperbarui…" line below instead.
        if (loading && body == null) {
            // A fixed height keeps the spinner in a visible block while there is no content below
            // it.
            Box(Modifier.fillMaxWidth().height(180.dp), Alignment.Center) {
                CircularProgressIndicator(color = Color(0xFF0B92D3))
            }
        }
        // Shown next to any earlier body, not instead of it. Retry reruns the effect through
        // retryTick.
        error?.let { message ->
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White).padding(16.dp)
            ) {
                Text(message, color = Color(0xFFB91C1C))
                TextButton(onClick = { retryTick++ }) { Text("Coba lagi") }
            }
        }
        if (loading && body != null) {
            Text("Memperbarui…", color = Color(0xFF0B92D3), fontSize = 12.sp)
        }
        body?.let { TeamBody(it) }

        Spacer(Modifier.height(12.dp))
    }

    // When pickerFor goes back to null, this block leaves composition. The next open therefore
    // builds a new picker state seeded from the current custom date.
    pickerFor?.let { which ->
        val initial = if (which == "from") customFrom else customTo
        // The picker works in UTC epoch millis, so the date is sent as UTC midnight to make the
        // picker highlight that same calendar day.
        val state = rememberDatePickerState(initialSelectedDateMillis = initial.toPickerMillis())
        DatePickerDialog(
            onDismissRequest = { pickerFor = null },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let { ms ->
                        val picked = ms.toLocalDateUtc()
                        // Only the chosen bound changes. If it ends up after the other bound,
                        // periodRange swaps them.
                        if (which == "from") customFrom = picked else customTo = picked
                    }
                    pickerFor = null
                }) { Text("Pilih") }
            },
            dismissButton = { TextButton(onClick = { pickerFor = null }) { Text("Batal") } }
        ) { DatePicker(state = state) }
    }
}

/**
 * Draws the totals card only when totals is present. It then adds the five division sections in a
 * fixed order, and each section hides itself when its list is empty.
 */
@Composable
private fun TeamBody(response: TeamPerformanceResponse) {
    response.totals?.let { totals ->
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color.White)) {
            // Money goes through rupiah, while the counts show their plain integer text.
            SummaryRow("Omzet penjualan", rupiah(totals.salesOmzet))
            HorizontalDivider(color = Color(0xFFF1F5F9))
            SummaryRow("Order penjualan", totals.salesOrders.toString())
            HorizontalDivider(color = Color(0xFFF1F5F9))
            SummaryRow("Desain selesai", totals.designDone.toString())
            HorizontalDivider(color = Color(0xFFF1F5F9))
            SummaryRow("Produksi selesai", totals.productionJobs.toString())
            HorizontalDivider(color = Color(0xFFF1F5F9))
            SummaryRow("Baris gudang", totals.warehouseLines.toString())
            HorizontalDivider(color = Color(0xFFF1F5F9))
            SummaryRow("Order terkirim", totals.shippingOrders.toString())
        }
    }

    val sales = response.sales
    val design = response.design
    val production = response.production
    val warehouse = response.warehouse
    val shipping = response.shipping

    // Each lambda builds the one-line summary for a person in that division. For example, 3 orders
    // become "3 order · " followed by the rupiah text of the omzet.
    PersonSection("Penjualan", sales) { "${it.orders} order · ${rupiah(it.omzet)}" }
    PersonSection("Desain", design) { "${it.layoutDone} selesai · ${it.inProgress} masih dikerjakan" }
    PersonSection("Produksi", production) { "${it.jobsDone} job · ${formatQty(it.qtyDone)} pcs" }
    PersonSection("Gudang", warehouse) { "${it.pickLines} baris · ${it.picksDone} picking" }
    PersonSection("Pengiriman", shipping) { "${it.shipped} terkirim" }

    // The empty message depends only on the five lists, so it can appear under a totals card when
    // no person has any records.
    if (sales.isEmpty() && design.isEmpty() && production.isEmpty() && warehouse.isEmpty() && shipping.isEmpty()) {
        Text(
            "Belum ada catatan kinerja pada periode ini.",
            Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Color.White).padding(16.dp),
            color = Color(0xFF64748B)
        )
    }
}

/**
 * One label–value line. The label takes the remaining width through weight, which pushes the bold
 * value to the right edge.
 */
@Composable
private fun SummaryRow(label: String, value: String) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, Modifier.weight(1f), color = Color(0xFF64748B), fontSize = 14.sp)
        Text(value, color = Color(0xFF0F172A), fontWeight = FontWeight.Bold, fontSize = 15.sp)
    }
}

/**
 * Draws a titled card with one row per person. It returns before drawing the title when the list
 * is empty, so that division leaves no heading behind.
 */
@Composable
private fun PersonSection(
    title: String,
    people: List<TeamPerson>,
    line: (TeamPerson) -> String
) {
    if (people.isEmpty()) return
    Text(title, color = Color(0xFF0F172A), fontWeight = FontWeight.SemiBold)
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color.White)) {
        people.forEachIndexed { i, person ->
            if (i > 0) HorizontalDivider(color = Color(0xFFF1F5F9))
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A missing name falls back to a generic label, and long names are cut to one
                    // line with an ellipsis.
                    Text(
                        person.name ?: "Karyawan",
                        Modifier.weight(1f),
                        color = Color(0xFF0F172A),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The division tag is hidden when it is null, blank or a lone em dash, which
                    // leaves the name alone in the row.
                    person.division?.takeIf { it.isNotBlank() && it != "—" }?.let {
                        Text(it, color = Color(0xFF94A3B8), fontSize = 12.sp, maxLines = 1)
                    }
                }
                Text(line(person), color = Color(0xFF334155), fontSize = 13.sp)
            }
        }
    }
}

/**
 * The pill for the selected period gets a filled background, white text and heavier weight. Other
 * pills stay white with dark text.
 */
@Composable
internal fun PeriodPill(label: String, active: Boolean, onClick: () -> Unit) {
    Text(
        label,
        Modifier.clip(RoundedCornerShape(99.dp))
            .background(if (active) Color(0xFF0B92D3) else Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        color = if (active) Color.White else Color(0xFF334155),
        fontSize = 13.sp,
        fontWeight = if (active) FontWeight.SemiBold else FontWeight.Medium
    )
}

/**
 * The caller passes the modifier, which TeamScreen uses to give both cards equal weight in their
 * row.
 */
@Composable
internal fun DateChoice(label: String, value: LocalDate, modifier: Modifier, onClick: () -> Unit) {
    Column(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Text(label, color = Color(0xFF64748B), fontSize = 12.sp)
        Text(value.format(prettyDate), color = Color(0xFF0F172A), fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
    }
}

/**
 * Formats dates as day, short month and year, with month names taken from the Indonesian locale.
 */
internal val prettyDate = DateTimeFormatter.ofPattern("d MMM yyyy", Locale("id", "ID"))

/**
 * Returns an inclusive from/to pair with from never after to. Presets end today, except Yesterday,
 * which gives the same single day twice.
 */
internal fun periodRange(
    period: DashPeriod,
    today: LocalDate,
    customFrom: LocalDate,
    customTo: LocalDate
): Pair<LocalDate, LocalDate> = when (period) {
    DashPeriod.Today -> today to today
    DashPeriod.Yesterday -> today.minusDays(1).let { it to it }
    // previousOrSame returns today on a Monday, so the range is one day and the label shows a
    // single date.
    DashPeriod.Week -> today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)) to today
    DashPeriod.Month -> today.withDayOfMonth(1) to today
    // Kalau pengguna terbalik (Sampai sebelum Dari) tukar saja supaya rentang tidak kosong.
    DashPeriod.Custom -> if (customFrom.isAfter(customTo)) customTo to customFrom else customFrom to customTo
}

/**
 * Pairs with toLocalDateUtc. Both sides use UTC, so a date survives the round trip through the
 * picker unchanged.
 */
internal fun LocalDate.toPickerMillis(): Long =
    atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

/**
 * Reads the picker's millis back in UTC, the same zone toPickerMillis used.
 */
internal fun Long.toLocalDateUtc(): LocalDate =
    Instant.ofEpochMilli(this).atZone(ZoneOffset.UTC).toLocalDate()
