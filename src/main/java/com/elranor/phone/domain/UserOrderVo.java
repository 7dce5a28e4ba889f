/*
 * Adds nothing to UserOrderDto except its own serialVersionUID.
 */
package com.elranor.phone.domain;

/**
 * 用户订单（列表条目）：id、contentId、name、orderStatus、downStatus，与 UserOrderDto 同一组字段
 */
public class UserOrderVo extends UserOrderDto {

	private static final long serialVersionUID = 1L;

}
