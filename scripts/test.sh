#!/usr/bin/env bash
# Builds and runs the tests: starts PostgreSQL (scripts/db.sh) and the LDAP/SMTP stand-ins that the tests use, on
# 127.0.0.1, then runs the Maven build with its tests, then stops what it started.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/db.sh start
mvn -B -q install -DskipTests
java -cp "stubs/target/classes:$(cd stubs && mvn -B -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout)" \
  -Dstubs.mails.dir="$PWD/target/mails" fr.ralrario.sispea.stubs.StandIns > target/stubs.log 2>&1 &
STUBS=$!
trap 'kill $STUBS 2>/dev/null || true' EXIT
for i in $(seq 60); do grep -q "SMTP stand-in" target/stubs.log && break; sleep 1; done
mvn -B install
