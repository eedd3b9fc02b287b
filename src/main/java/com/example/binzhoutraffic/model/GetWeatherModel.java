/*
 * Two public String fields; the HttpResponse annotation tells xUtils to build instances with
 * JsonResponseParser.
 */
package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GetWeatherModel {
    public String weather;
    public String tianqi;
}
