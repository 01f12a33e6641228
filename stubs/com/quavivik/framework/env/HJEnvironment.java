// Stand-in: the framework's server environments.
package com.quavivik.framework.env;

public enum HJEnvironment {
	ENV_ALPHA, ENV_BETA, ENV_RELEASE
}
