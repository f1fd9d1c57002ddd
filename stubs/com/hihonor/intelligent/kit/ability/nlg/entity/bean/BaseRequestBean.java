// Stand-in for the voice kit SDK (not served): the common part of a text generation request.
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class BaseRequestBean {
}
