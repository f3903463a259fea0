package com.cs.bd.mopub.autofresh.Smaato;

/**
 * Type of MopubSettings.saveSmaatoConfig's config, whose toString is the form saved; nothing in
 * the SDK builds one (SmaatoSupply only clears the saved config).
 */
public class SmaatoConfig {
}
