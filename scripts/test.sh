#!/usr/bin/env bash
# Builds and runs the tests: starts PostgreSQL (scripts/db.sh) and the LDAP/SMTP stand-ins that the tests use, on
# 127.0.0.1, then runs the Maven build with its tests, then stops what it started.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/db.sh start
mvn -B -q install -DskipTests
mvn -B -q exec:java -pl stubs -Dexec.mainClass=fr.ralrario.sispea.stubs.StandIns -Dstubs.mails.dir="$PWD/target/mails" \
  > target/stubs.log 2>&1 &
trap 'pkill -f "StandIns -Dstubs.mails.dir=$PWD/target/mails" || true' EXIT
for i in $(seq 60); do grep -q "SMTP stand-in" target/stubs.log && break; sleep 1; done
mvn -B install
