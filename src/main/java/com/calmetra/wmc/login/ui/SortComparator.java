/*
 * Orders config params by ascending placeholder position by subtracting the positions; for
 * positions 3 and 1 the result is 2, so the param at position 1 sorts first.
 */
package com.calmetra.wmc.login.ui;

import java.util.Comparator;

import obfuscated.ConfigParam;

/**
 * SortComparator for sorting pairs of ConfigParam by placeholder position.
 */
class SortComparator implements Comparator<ConfigParam> {

    final ManualLoginFragment parent;

    SortComparator(ManualLoginFragment paramManualLoginFragment) {
        parent = paramManualLoginFragment;
    }

    @Override
    public int compare(ConfigParam lhs, ConfigParam rhs) {
        return compareFields(lhs, rhs);
    }

    public int compareFields(ConfigParam lhs, ConfigParam rhs) {
        return lhs.getPlaceholder().getPosition() - rhs.getPlaceholder().getPosition();
    }
}
