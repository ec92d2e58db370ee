package com.welvelor.android.net.api;

import e.a.b0;

import i.d0;
import i.f0;

import java.util.Map;

import m.y.d_2;
import m.y.f_2;
import m.y.l_2;
import m.y.o;
import m.y.r;
import m.y.y;

/**
 * get and post take only the address string, so any query values must already be part of it.
 */
public interface ApiService {

    @o
    b0<f0> upload(@y String url, @m.y.a_2 d0 body);

    @l_2
    @o
    b0<f0> uploadParts(@y String url, @r Map<String, d0> reqParts);

    @o
    b0<f0> formPost(@y String url, @d_2 Map<String, String> params);

    @f_2
    b0<f0> get(@y String url);

    @o
    b0<f0> post(@y String url);
}
