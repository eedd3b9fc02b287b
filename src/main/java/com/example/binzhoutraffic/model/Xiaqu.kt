/*
 * Holds a mutable numeric id paired with a text value.
 */
package com.example.binzhoutraffic.model

data class Xiaqu(var id: Int, var xiaqu: String)
