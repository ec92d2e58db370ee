package com.liulishuo.okdownload.p.a.a;

import com.liulishuo.okdownload.b_2;

import d.c3.w.m0;

import j.d.a.d_2;

final class ConfigBuilderProvider extends m0<b_2.f_2> implements d.c3.v.a_2<b_2.f_2> {

    /**
     * Returns a new builder on each call. QueueController keeps only the first one, through
     * taskBuilderLazy.
     */
    @Override
    @d_2
    public final b_2.f_2 invoke() {
        return new b_2.f_2();
    }

    public static final ConfigBuilderProvider INSTANCE;

    static {
        ConfigBuilderProvider configBuilderProvider = new ConfigBuilderProvider();
        INSTANCE = configBuilderProvider;
    }

    ConfigBuilderProvider() {
        super(0);
    }
}
