#!/usr/bin/env bash
# Starts the tracking server replacement on 127.0.0.1 and the device host pointed at it.
# Extra arguments are further launch arguments of the xlet (e.g. enableevents=yes).
set -e
cd "$(dirname "$0")"
PORT=${PORT:-18080}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" trackingserver.TrackingServer "$PORT" stubs/server-data target/server-out > target/server.log 2>&1 &
trap 'kill $! 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null; do sleep 0.2; done
java -cp "$CP" host.DeviceHost serverip=127.0.0.1 serverport="$PORT" "$@"
