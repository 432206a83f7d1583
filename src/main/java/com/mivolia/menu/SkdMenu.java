package com.mivolia.menu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared pieces of the mod. */
public final class SkdMenu {
    public static final Logger LOGGER = LoggerFactory.getLogger("SKD Menu");

    private SkdMenu() {
    }
}
