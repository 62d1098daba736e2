// Stand-in for RootEncoder (com.pedro.*), which no Maven registry here serves: only the members
// rtc/RtmpBroadcaster uses.
package com.pedro.encoder.utils.gl

enum class AspectRatioMode { Adjust }
