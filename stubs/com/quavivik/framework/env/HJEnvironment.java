package com.quavivik.framework.env;

// Stand-in: the framework's server environments.
public enum HJEnvironment {
	ENV_ALPHA, ENV_BETA, ENV_RELEASE
}
