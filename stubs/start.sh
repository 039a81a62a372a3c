#!/bin/bash
# Starts MariaDB and the PBX device stand-in (log and pid in stubs/device.*); safe to run twice.
set -e
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd -- --user=mysql
    for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot -h127.0.0.1 -e 'SELECT 1' >/dev/null 2>&1 ||
    mariadb -uroot -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('')"
if ! (echo >/dev/tcp/127.0.0.1/8081) 2>/dev/null; then
    nohup java Pbx.java 8081 200 201 202 203 >device.log 2>&1 &
    echo $! >device.pid
    for i in $(seq 30); do (echo >/dev/tcp/127.0.0.1/8081) 2>/dev/null && break; sleep 1; done
fi
