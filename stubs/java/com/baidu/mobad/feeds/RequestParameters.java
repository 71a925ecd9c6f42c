// Stand-in for the Baidu ad SDK's feed request parameters (only the type is used; callers pass null).
package com.baidu.mobad.feeds;

public class RequestParameters {
}
