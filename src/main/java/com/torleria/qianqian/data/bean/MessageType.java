package com.torleria.qianqian.data.bean;

/**
 * Constant names are case-sensitive text; renaming one changes what name() returns and what
 * valueOf() accepts.
 */
public enum MessageType {
    text, //文本信息
    image, //图片信息
    changWx, //联系方式
    changRefuse, //拒绝交换联系方式
    changAgree, //接受交换联系方式
    blacklist, //将对方拉入黑名单
    byebye, //结束聊天
    sendHb, //发红包
    receivedHb, //收到对方的红包
    sendHeart,
    rsp //应答
}
