/*
 * Builds a DownloadContext.Builder by committing the QueueSet that QueueController.getTaskBuilder
 * returns; QueueController wraps the shared INSTANCE in a synchronized lazy, so this runs once, on
 * the first getDownloader call.
 */
package com.liulishuo.okdownload.p.a.a;

import com.liulishuo.okdownload.DownloadContext;

import kotlin.jvm.internal.Lambda;

final class DownloadBuilderProvider extends Lambda<DownloadContext.Builder> implements kotlin.jvm.functions.Function0<DownloadContext.Builder> {

    @Override
    public final DownloadContext.Builder invoke() {
        return QueueController.INSTANCE.getTaskBuilder().commit();
    }

    public static final DownloadBuilderProvider INSTANCE;

    static {
        INSTANCE = new DownloadBuilderProvider();
    }

    DownloadBuilderProvider() {
        super(0);
    }
}
