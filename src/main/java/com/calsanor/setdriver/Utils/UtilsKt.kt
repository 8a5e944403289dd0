package com.calsanor.setdriver.Utils

/**
 * Joins the inner lists in order and keeps duplicates. An empty outer list gives an empty list.
 */
fun <E> List<List<E>>.sum(): List<E> {
    // result list
    val result: MutableList<E> = mutableListOf()
    // start summing one list to other
    for (list in this) {
        result += list
    }
    return result
}
