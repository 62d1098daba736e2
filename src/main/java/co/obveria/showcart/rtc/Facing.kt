package co.obveria.showcart.rtc

/** Which physical camera to bind. */
enum class Facing { Front, Back }
