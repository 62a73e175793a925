#!/usr/bin/env bash
# Runs the build with Maven 3.9 (Tycho 4 needs it) on Temurin JDK 25.
# Maven 3.9 is fetched once, by the machine's own mvn, into .maven/ (git-ignored).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
version=3.9.16
if [ -z "${JAVA_HOME:-}" ] || [ ! -x "$JAVA_HOME/bin/java" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -q '"25'; then
	JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
fi
export JAVA_HOME
maven="$here/.maven/apache-maven-$version/bin/mvn"
if [ ! -x "$maven" ]; then
	mkdir -p "$here/.maven"
	(cd "$here/.maven" && mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
		-Dartifact=org.apache.maven:apache-maven:$version:tar.gz:bin -DoutputDirectory="$here/.maven")
	tar -xzf "$here/.maven/apache-maven-$version-bin.tar.gz" -C "$here/.maven"
fi
exec "$maven" -f "$here/pom.xml" "$@"
