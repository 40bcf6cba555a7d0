package com.solrano.sjgslib.bean;

import java.util.List;

/**
 * A reply with the floors it quotes: the last element of floor is the reply itself, the earlier ones
 * are the quoted replies in order.
 */
public class RlyFloorBean
{
	// 楼层
	public List<RlyBean> floor;
}
