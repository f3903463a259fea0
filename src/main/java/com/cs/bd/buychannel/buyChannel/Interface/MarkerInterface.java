package com.cs.bd.buychannel.buyChannel.Interface;

/**
 * 标识接口
 */

public interface MarkerInterface {



	 }
