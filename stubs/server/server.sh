#!/bin/bash
# start: runs setup.sh, starts StubServer in the background (pid in <out>/server.pid, log in
# <out>/server.log) and waits until it is up; stop: stops it.
# run: starts it, runs the given command from the project folder, stops it and exits with the command's status.
# Usage, from anywhere: stubs/server/server.sh start|stop [out dir, default target/stub-net] | run COMMAND...
cd "$(dirname "$0")/../.."
out=target/stub-net
[ "$1" = run ] || out=${2:-$out}
pid=$out/server.pid
case $1 in
start)
    [ -f "$pid" ] && kill -0 "$(cat "$pid")" 2>/dev/null && exit 0
    bash stubs/server/setup.sh "$out" || exit 1
    java stubs/server/StubServer.java stubs/data "$out/server.p12" > "$out/server.log" 2>&1 &
    echo $! > "$pid"
    for i in $(seq 120); do
        grep -q "^stub server ready" "$out/server.log" && exit 0
        kill -0 $! 2>/dev/null || break
        sleep 0.5
    done
    kill $! 2>/dev/null
    cat "$out/server.log"
    rm -f "$pid"
    exit 1;;
stop)
    if [ -f "$pid" ]; then
        p=$(cat "$pid")
        kill "$p" 2>/dev/null
        while kill -0 "$p" 2>/dev/null; do sleep 0.2; done
        rm -f "$pid"
    fi;;
run)
    shift
    bash stubs/server/server.sh start || exit 1
    "$@"
    status=$?
    bash stubs/server/server.sh stop
    exit $status;;
*)
    echo "usage: $0 start|stop [out dir] | run COMMAND..."
    exit 2;;
esac
