package co.obveria.showcart.catalog

/** Lifecycle state of a show. */
enum class ShowStatus { Live, StartingSoon, Scheduled, Ended }
