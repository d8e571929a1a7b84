/*
 * Stand-in for dropbox-core-sdk (the served SDK only talks to Dropbox's own hosts): the kind of a
 * Dropbox account.
 */
package com.dropbox.core.v2.userscommon;

public enum AccountType {
    BASIC,
    PRO,
    BUSINESS
}
