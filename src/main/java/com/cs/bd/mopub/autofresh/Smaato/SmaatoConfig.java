package com.cs.bd.mopub.autofresh.Smaato;

/**
 * Smaato supply config, kept in its JSON form; toString gives the form that is saved.
 */
public class SmaatoConfig {

    public final String json;

    public SmaatoConfig(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return (json == null) ? "" : json;
    }
}
