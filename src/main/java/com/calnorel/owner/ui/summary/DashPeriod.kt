/*
 * Lists the dashboard date ranges, each with the label shown for it.
 */
package com.calnorel.owner.ui.summary

enum class DashPeriod(val label: String) {
    Today("Hari ini"),
    Yesterday("Kemarin"),
    Week("Minggu ini"),
    Month("Bulan ini"),
    Custom("Pilih tanggal"),
}
