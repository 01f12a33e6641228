package com.quavivik.framework.automaticupdate.listener;

import java.util.Observable;

/**
 * Tells the screens observing it about a version upgrade check (the data is a status code).
 */
public class VersionUpgradeObserver extends Observable {
}
