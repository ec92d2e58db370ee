package com.liulishuo.okdownload.p.a.a;

import com.liulishuo.okdownload.b_2;

import d.c3.w.m0;

final class DownloadBuilderProvider extends m0<b_2.d_2> implements d.c3.v.a_2<b_2.d_2> {

    /**
     * Supplies downloaderLazy. Reading getTaskBuilder() here creates the configuration builder
     * first if it does not exist yet.
     */
    @Override
    public final b_2.d_2 invoke() {
        return QueueController.INSTANCE.getTaskBuilder().l();
    }

    public static final DownloadBuilderProvider INSTANCE;

    static {
        DownloadBuilderProvider downloadBuilderProvider = new DownloadBuilderProvider();
        INSTANCE = downloadBuilderProvider;
    }

    DownloadBuilderProvider() {
        super(0);
    }
}
