// Stand-in for the voice kit SDK (not served): the common body of a cloud text generation request.
package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

public class BaseNlgReqBody {
}
