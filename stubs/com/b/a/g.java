// Stand-in for a page transformer of an unserved library: the shared fade of BaseTransformer.
package com.b.a;

public class g extends BaseTransformer {
}
