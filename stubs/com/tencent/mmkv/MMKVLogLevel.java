/* Stand-in for MMKV's log levels (com.tencent:mmkv, native only). */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
