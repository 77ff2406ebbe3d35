#!/usr/bin/env bash
# Starts everything on 127.0.0.1: PostgreSQL (scripts/db.sh), the LDAP and SMTP stand-ins (stubs/), and the web
# application under Jetty. Stop with Ctrl-C.
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/db.sh start
mvn -B -q install -DskipTests
mvn -B -q exec:java -pl stubs -Dexec.mainClass=fr.ralrario.sispea.stubs.StandIns -Dstubs.mails.dir="$PWD/target/mails" &
trap 'pkill -f "StandIns -Dstubs.mails.dir=$PWD/target/mails" || true' EXIT
echo "Open http://127.0.0.1:8080/sispea/ (administrator: admin / admin); mails received are written to target/mails"
mvn -B -q jetty:run -pl 002_sispea
