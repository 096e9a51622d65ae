package com.garmeria.vender.user.net.core.entity;

/**
 * 用于空请求及不包含实际实体字段的JsonEntity扩展。
 */
public class EmptyEntity extends JsonEntity {
}
