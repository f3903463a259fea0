#!/usr/bin/env bash
# Starts the program under the Unity host stand-in; Unity's calls come from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile </dev/null >&2
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
  -cp "target/test-classes:target/classes:$(cat target/host.classpath)" host.UnityHost
