// Stand-in for Umeng update's UpdateResponse (never produced: the stand-in reports no update).
package com.umeng.update;

public class UpdateResponse {
}
