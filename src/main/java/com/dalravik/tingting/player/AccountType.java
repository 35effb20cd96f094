package com.dalravik.tingting.player;

/**
 * Kinds of account, in the order of the ordinals the server gives (user status).
 */
public enum AccountType {
	ACCOUNT_ORDINARY, ACCOUNT_AUTH, ACCOUNT_PRESENTER, ACCOUNT_BOKE
}
