package com.calvolix.yingyongleida.service;

/**
 * Only the type of MainActivity's autoUpdate field; the update check itself is
 * MainActivity.updateVersion.
 */
public class AutoUpdate {
}
