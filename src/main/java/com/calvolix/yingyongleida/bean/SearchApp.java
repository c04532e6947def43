package com.calvolix.yingyongleida.bean;

/** A search result: an app record without the pay field (10 strings of the server). */
public class SearchApp extends Application {
}
