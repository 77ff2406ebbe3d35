#!/usr/bin/env bash
# Starts the project's own PostgreSQL cluster (Debian's postgresql) on 127.0.0.1, made under target/pgdata,
# and loads the schema and reference rows shipped in 001_sispea/src/main/resources/sql, then the rows made for
# trying the jobs (001_sispea/src/test/resources/sql/try-*.sql).
#   scripts/db.sh start     create (first time) and start the cluster; load the schema when the database is new
#   scripts/db.sh reload    drop and load the database again
#   scripts/db.sh stop
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${SISPEA_DB_PORT:-55432}
DATA=$PWD/target/pgdata
SQL=$PWD/001_sispea/src/main/resources/sql
TRY=$PWD/001_sispea/src/test/resources/sql
BIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)
if [ -z "$BIN" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
  BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
fi
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
psql_() { as_pg "$BIN/psql" -X -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$PORT" "$@"; }

load() {
  psql_ -d postgres -c "DROP DATABASE IF EXISTS sispea" -c "DROP ROLE IF EXISTS sispea" \
        -c "CREATE ROLE sispea LOGIN PASSWORD 'sispea'" -c "ALTER ROLE sispea SET search_path TO sispea" -c "CREATE DATABASE sispea OWNER sispea TEMPLATE template0 LC_CTYPE 'C.utf8'"
  # schema, reference rows, then the rows made for trying the jobs (test data: try-*.sql, base file first)
  for f in "$SQL"/schema.sql "$SQL"/data.sql $(ls "$TRY"/try-*.sql 2>/dev/null | sort); do
    PGPASSWORD=sispea "$BIN/psql" -X -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$PORT" -U sispea -d sispea -f "$f"
  done
}

case "${1:-start}" in
  start)
    mkdir -p target
    if [ ! -f "$DATA/PG_VERSION" ]; then
      mkdir -p "$DATA"; [ "$(id -u)" = 0 ] && chown postgres "$DATA"
      as_pg "$BIN/initdb" -D "$DATA" -U postgres -A trust -E UTF8 --locale=C >/dev/null
    fi
    if ! as_pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
      as_pg "$BIN/pg_ctl" -D "$DATA" -w -l "$DATA/server.log" \
        -o "-c listen_addresses=127.0.0.1 -p $PORT -k /tmp" start >/dev/null
    fi
    if ! psql_ -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname='sispea'" | grep -q 1; then load; fi
    echo "PostgreSQL on 127.0.0.1:$PORT, database sispea"
    ;;
  reload) load ;;
  stop) as_pg "$BIN/pg_ctl" -D "$DATA" -w stop >/dev/null || true ;;
esac
