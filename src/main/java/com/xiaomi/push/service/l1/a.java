package com.xiaomi.push.service.l1;

/**
 * 区域策略
 */
@Deprecated
public enum a {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    China,   // 中国
    Global,  // 海外
    Europe,  // 欧洲
    Russia,  // 俄罗斯
    India    // 印度
}
