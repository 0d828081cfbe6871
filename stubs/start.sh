#!/usr/bin/env bash
# Starts what the library talks to here: Redis (Debian's redis-server, installed where missing) and
# the product API stand-in (stubs/product_api.py), each unless it already answers, detached with its
# output in a log file under $STATE. Waits until both answer, then copies etc/capillary, the settings
# the library reads, into /etc/capillary. The pids of what it started are listed in $STATE/pids.
set -euo pipefail
cd "$(dirname "$0")/.."
STATE="${TMPDIR:-/tmp}/productmanager-stubs"
mkdir -p "$STATE"
: > "$STATE/pids"
API_PORT=$(sed -n 's/^BASE_URL=.*:\([0-9][0-9]*\).*/\1/p' etc/capillary/api/api.properties)
REDIS_PORT=$(sed -n 's/^port=//p' etc/capillary/redis.properties)

answers() { (exec 3<>"/dev/tcp/localhost/$1") 2>/dev/null; }

if ! answers "$REDIS_PORT"; then
	if ! command -v redis-server >/dev/null; then
		apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq redis-server >/dev/null
	fi
	redis-server --daemonize yes --bind 127.0.0.1 --port "$REDIS_PORT" --save "" --appendonly no \
		--dir "$STATE" --logfile "$STATE/redis.log" --pidfile "$STATE/redis.pid"
	for _ in $(seq 50); do [ -s "$STATE/redis.pid" ] && break; sleep 0.1; done
	cat "$STATE/redis.pid" >> "$STATE/pids"
fi

if ! answers "$API_PORT"; then
	setsid python3 stubs/product_api.py > "$STATE/product_api.log" 2>&1 < /dev/null &
	echo $! >> "$STATE/pids"
fi

for port in "$REDIS_PORT" "$API_PORT"; do
	for _ in $(seq 100); do answers "$port" && break; sleep 0.1; done
	answers "$port" || { echo "nothing answers on port $port; see $STATE" >&2; exit 1; }
done

mkdir -p /etc/capillary
cp -R etc/capillary/. /etc/capillary/
