// Stand-in for the CSJ (Pangle) ad SDK's FilterWord type (only named in a declaration of the
// tree).
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
