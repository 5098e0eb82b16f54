// Stand-in for Umeng social's SocializeEntity (passed to listeners; nothing is read from it).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
