/*
 * Parsed from JSON by JsonResponseParser, as the xUtils HttpResponse annotation declares; it holds
 * only the news array.
 */
package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShouyeNewsModel {

    //公安新闻
    public JiaojingDongtaiModel[] NewsList;

}
