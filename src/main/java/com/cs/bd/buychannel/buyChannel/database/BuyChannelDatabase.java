/*
 * Declares an empty public class in the database package.
 */
package com.cs.bd.buychannel.buyChannel.database;

public class BuyChannelDatabase {

}
