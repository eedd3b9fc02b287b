/*
 * Holds the two strings sfzmhm and dabh, both starting empty rather than null.
 */
package com.example.binzhoutraffic.request;

public class ReadJszInfoParam {

    public String sfzmhm="";

    public String dabh="";

}
