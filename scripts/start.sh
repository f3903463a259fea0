#!/usr/bin/env bash
# Starts the program under the Unity host stand-in; Unity's calls come from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile >&2
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/host.classpath)" host.UnityHost
