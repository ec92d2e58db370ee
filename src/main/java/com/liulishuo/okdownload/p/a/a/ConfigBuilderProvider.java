/*
 * Supplies a new, empty DownloadContext.QueueSet on each invoke; QueueController passes the shared
 * INSTANCE to a synchronized lazy, so one set is created and then reused.
 */
package com.liulishuo.okdownload.p.a.a;

import com.liulishuo.okdownload.DownloadContext;

import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class ConfigBuilderProvider extends Lambda<DownloadContext.QueueSet> implements kotlin.jvm.functions.Function0<DownloadContext.QueueSet> {

    @Override
    @NotNull
    public final DownloadContext.QueueSet invoke() {
        return new DownloadContext.QueueSet();
    }

    public static final ConfigBuilderProvider INSTANCE;

    static {
        INSTANCE = new ConfigBuilderProvider();
    }

    ConfigBuilderProvider() {
        super(0);
    }
}
