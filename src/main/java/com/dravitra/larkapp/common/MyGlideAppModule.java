package com.dravitra.larkapp.common;

import f.d.a.q.a;

/**
 * An empty module is still needed to trigger generation of the GlideRequests and GlideOptions
 * types.
 */
public class MyGlideAppModule extends a {

}
