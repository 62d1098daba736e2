#!/bin/sh
# Starts the ShowCart backend replacement (stubs/backend/src) on 127.0.0.1; port = $1, default 8090.
# The app's base URL is then http://127.0.0.1:PORT/showcart (-Dshowcart.server=... points AppGraph at it).
# The server stops when its standard input closes (Ctrl-D, or the parent process going away).
set -e
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/backend.classpath -DincludeScope=test -DexcludeArtifactIds=android-all
exec java -cp "target/test-classes:target/classes:$(cat target/backend.classpath)" co.obveria.showcart.stub.ShowCartBackendKt "$@"
