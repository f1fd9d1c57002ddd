// Stand-in for the map library's marker move animation (map SDK, served by no registry): HnMarker names it; nothing builds one.
package com.hihonor.maplibapi.model;

public class HnTranslateAnimation {
}
