#!/usr/bin/env python3
# Replacement for the payroll app's server, which can't be had: serves every call the app makes
# from its own data (seed.json) and stores what the app sends.
#
# Usage: python3 stubs/server.py --port N [--db PATH] [--seed PATH]
#   POST /api/v1/<path>      Retrofit calls (form or multipart; query parameters merged in)
#   POST /newwebservice.php  JSONParser calls (changepassword, markattendance, updatelocation, miss_action)
#   GET  anything            reachability check, always 200
# Every answer is HTTP 200 with JSON; a refusal is {"success": "0", "message": ...}. The store is
# rebuilt from the seed at each start.
import argparse
import calendar
import json
import math
import os
import sqlite3
import sys
import threading
import traceback
from datetime import date, datetime, timedelta
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TS = "%Y-%m-%d %H:%M:%S"
MONTHS = ["Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"]
COUNTING = ("Applied", "Approved", "Authorized")   # leave statuses that use up the balance
SCHEMA = """
CREATE TABLE settings(name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE branches(branch_code TEXT PRIMARY KEY, branch_name, address, city, state, pincode,
  latitude REAL, longitude REAL, status, deleted);
CREATE TABLE users(user_id TEXT PRIMARY KEY, password, firstname, lastname, emp_pkey INTEGER UNIQUE,
  emp_company_id, punch_type, reset_login_flag, token, branch_code, department, designation, joining_date);
CREATE TABLE leave_types(salary_head_item_pkey INTEGER PRIMARY KEY, item, code, yearly REAL);
CREATE TABLE salary_heads(salary_head_item_pkey INTEGER PRIMARY KEY, salary_head_item_desc, kind, prorate INTEGER);
CREATE TABLE salary_rates(user_id, salary_head_item_pkey INTEGER, rate INTEGER);
CREATE TABLE holidays(day TEXT PRIMARY KEY, name);
CREATE TABLE punches(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id, auditor_pkey, time_check, in_out,
  latitude, longitude, location, loc_sourse, accuracy, uploaded_time, UNIQUE(user_id, auditor_pkey));
CREATE TABLE location_updates(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id, mob_location_pkey, created_time,
  latitude, longitude, location, loc_sourse, accuracy, stepinout, customer_name, purpose, uploaded_time,
  UNIQUE(user_id, mob_location_pkey));
CREATE TABLE miss_actions(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id, miss_pkey, action, created_time,
  uploaded_time, UNIQUE(user_id, miss_pkey));
CREATE TABLE login_history(history_pkey INTEGER PRIMARY KEY AUTOINCREMENT, user_id, client_pkey, history_type,
  access_time, latitude, longitude, location, securitycode, imei, macid, uploaded_time);
CREATE TABLE leaves(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id, type_pkey INTEGER, from_date, from_half INTEGER,
  to_date, to_half INTEGER, authorized_by INTEGER, approved_by INTEGER, reason, duties, contact, status,
  applied_date, authorized_date, approved_date, remarks);
CREATE TABLE expenses(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id, expense_type, expense_date, expense_amount,
  authorized_by, purpose, vendor, remarks, file_name, file_data BLOB, status, created_time);
"""
DB = None
LOCK = threading.Lock()


class Refuse(Exception):
    """A refusal: answered as success "0" with this message."""


# ---------------------------------------------------------------- store and small helpers
def open_store(path, seed_path):
    db = sqlite3.connect(path, check_same_thread=False)
    db.row_factory = sqlite3.Row
    for table in [l.split()[2].split("(")[0] for l in SCHEMA.splitlines() if l.startswith("CREATE TABLE")]:
        db.execute("DROP TABLE IF EXISTS " + table)          # fresh from the seed at each start
    db.executescript(SCHEMA)
    with open(seed_path, encoding="utf-8") as fh:
        seed = json.load(fh)
    for table, rows in seed.items():
        for row in rows:
            db.execute("INSERT INTO %s(%s) VALUES(%s)" % (table, ",".join(row), ",".join("?" * len(row))),
                       list(row.values()))
    db.commit()
    return db


def q(sql, *args):
    return DB.execute(sql, args).fetchall()


def one(sql, *args):
    return DB.execute(sql, args).fetchone()


def ex(sql, *args):
    return DB.execute(sql, args)


def now():
    return datetime.now().strftime(TS)


def num(value):
    try:
        x = float(value)
        return x if math.isfinite(x) else None
    except (TypeError, ValueError):
        return None


def whole(value):
    x = num(value)
    return int(x) if x is not None and x == int(x) else None


def fmt(x):                       # 1.0 -> "1", 0.5 -> "0.5"
    return ("%.2f" % x).rstrip("0").rstrip(".")


def parse_day(text):
    for pattern in ("%d-%m-%Y", "%Y-%m-%d"):
        try:
            return datetime.strptime((text or "").strip()[:10], pattern).date()
        except ValueError:
            pass
    return None


def label(y, m):                  # the month label the app shows and sends back: "Dec-2026"
    return "%s-%d" % (MONTHS[m - 1], y)


def parse_month(text):            # "Dec-2026" (the label); also "2026-12" and "12-2026"
    text = (text or "").strip()
    a, _, b = text.partition("-")
    if a[:3].title() in MONTHS and b.isdigit():
        return int(b), MONTHS.index(a[:3].title()) + 1
    if a.isdigit() and b.isdigit():
        y, m = (int(a), int(b)) if len(a) == 4 else (int(b), int(a))
        if 1 <= m <= 12:
            return y, m
    raise Refuse("Unknown month '%s'" % text)


def user(f):
    uid = (f.get("user_id") or "").strip().upper()
    row = one("SELECT * FROM users WHERE user_id=?", uid)
    if row is None:
        raise Refuse("Unknown user id '%s'" % uid)
    return row


def name_of(emp_pkey):
    row = one("SELECT firstname, lastname FROM users WHERE emp_pkey=?", emp_pkey)
    return "%s %s" % (row["firstname"], row["lastname"]) if row else ""


def emp_key(value, what):
    row = one("SELECT emp_pkey FROM users WHERE emp_pkey=?", whole(value))
    if row is None:
        raise Refuse("Choose a valid employee for %s" % what)
    return row["emp_pkey"]


def json_rows(f, key):
    try:
        rows = json.loads(f.get(key) or "")
    except ValueError:
        raise Refuse("%s is not a JSON array" % key)
    rows = [rows] if isinstance(rows, dict) else rows
    if not isinstance(rows, list) or not all(isinstance(r, dict) for r in rows):
        raise Refuse("%s is not a JSON array of objects" % key)
    return rows


def distance(lat1, lng1, lat2, lng2):     # haversine, metres
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371000 * 2 * math.atan2(math.sqrt(a), math.sqrt(1 - a))


def place(lat, lng):
    """The nearest branch's name and address with the distance, or None without usable coordinates."""
    lat, lng = num(lat), num(lng)
    if lat is None or lng is None or (lat == 0 and lng == 0) or abs(lat) > 90 or abs(lng) > 180:
        return None
    branches = q("SELECT * FROM branches WHERE deleted<>'Y'")
    if not branches:
        return None
    b = min(branches, key=lambda b: distance(lat, lng, b["latitude"], b["longitude"]))
    return "%s, %s, %s, %s %s (%d m away)" % (b["branch_name"], b["address"], b["city"], b["state"], b["pincode"],
                                              round(distance(lat, lng, b["latitude"], b["longitude"])))


def given_or_nearest(location, lat, lng):
    location = (location or "").strip()
    return location or place(lat, lng) or ""


def months_of(u):
    """Months with payslips (joining month up to this month) plus months with punches, newest first."""
    today, start = date.today(), parse_day(u["joining_date"]) or date.today()
    found, y, m = set(), start.year, start.month
    while (y, m) <= (today.year, today.month):
        found.add((y, m))
        y, m = (y + 1, 1) if m == 12 else (y, m + 1)
    for r in q("SELECT DISTINCT substr(time_check,1,7) ym FROM punches WHERE user_id=?", u["user_id"]):
        found.add((int(r["ym"][:4]), int(r["ym"][5:7])))
    return sorted(found, reverse=True)


def month_days(y, m):
    return [date(y, m, d) for d in range(1, calendar.monthrange(y, m)[1] + 1)]


def holidays():
    return {r["day"]: r["name"] for r in q("SELECT * FROM holidays")}


def punches_by_day(uid, y, m):
    days = {}
    for p in q("SELECT * FROM punches WHERE user_id=? AND substr(time_check,1,7)=? ORDER BY time_check, id",
               uid, "%04d-%02d" % (y, m)):
        days.setdefault(p["time_check"][:10], []).append(p)
    return days


# ---------------------------------------------------------------- leaves
def slots(fd, fh, td, th):
    """A leave as a range of half-day slots: session "1" is the first half, "2" the second."""
    return fd.toordinal() * 2 + fh - 1, td.toordinal() * 2 + th - 1


def leave_units(l):
    """{date: 0.5 or 1} for a stored leave."""
    units = {}
    start, end = slots(parse_day(l["from_date"]), l["from_half"], parse_day(l["to_date"]), l["to_half"])
    for s in range(start, end + 1):
        d = date.fromordinal(s // 2)
        units[d] = units.get(d, 0) + 0.5
    return units


def counting_leaves(uid, type_pkey=None, exclude=None):
    return [l for l in q("SELECT * FROM leaves WHERE user_id=? AND status IN (?,?,?)", uid, *COUNTING)
            if (type_pkey is None or l["type_pkey"] == type_pkey) and l["id"] != exclude]


def used(uid, type_pkey, keep, exclude=None):
    return sum(v for l in counting_leaves(uid, type_pkey, exclude) for d, v in leave_units(l).items() if keep(d))


def checked_leave(u, lt, fd_text, fh_text, td_text, th_text, exclude=None):
    """Validates a leave and returns its fields, or refuses: bad dates, overlap, balance."""
    fd, td = parse_day(fd_text), parse_day(td_text)
    if fd is None or td is None:
        raise Refuse("Dates must be dd-MM-yyyy")
    if str(fh_text) not in ("1", "2") or str(th_text) not in ("1", "2"):
        raise Refuse("Sessions must be 1 (first half) or 2 (second half)")
    fh, th = int(fh_text), int(th_text)
    start, end = slots(fd, fh, td, th)
    if end < start:
        raise Refuse("To date should be greater than From date")
    for other in counting_leaves(u["user_id"], exclude=exclude):
        o_start, o_end = slots(parse_day(other["from_date"]), other["from_half"],
                               parse_day(other["to_date"]), other["to_half"])
        if start <= o_end and o_start <= end:
            raise Refuse("Leave overlaps your leave from %s to %s (%s)" % (
                parse_day(other["from_date"]).strftime("%d-%m-%Y"),
                parse_day(other["to_date"]).strftime("%d-%m-%Y"), other["status"]))
    days = (end - start + 1) / 2
    new = leave_units({"from_date": fd.isoformat(), "from_half": fh, "to_date": td.isoformat(), "to_half": th})
    for year in {d.year for d in new}:     # the whole leave must fit the balance of the year it starts in
        left = lt["yearly"] - used(u["user_id"], lt["salary_head_item_pkey"], lambda d: d.year == year, exclude)
        if (days if year == fd.year else sum(v for d, v in new.items() if d.year == year)) > left:
            raise Refuse("Insufficient leave balance (%s day(s) of %s left in %d)" % (fmt(left), lt["item"], year))
    return fd.isoformat(), fh, td.isoformat(), th, days


def leave_type_row(pkey):
    lt = one("SELECT * FROM leave_types WHERE salary_head_item_pkey=?", whole(pkey))
    if lt is None:
        raise Refuse("Unknown leave type '%s'" % pkey)
    return lt


# ---------------------------------------------------------------- handlers: login, branches, token
def access(f):
    if (f.get("history_pkey") or "").strip():
        return login_history(f)
    uid = (f.get("user_id") or "").strip().upper()
    u = one("SELECT * FROM users WHERE user_id=?", uid)
    if u is None or u["password"] != f.get("password"):
        raise Refuse("Invalid user id or password")
    stamp = now()
    key = ex("INSERT INTO login_history(user_id, history_type, access_time, latitude, longitude, location, "
             "securitycode, imei, macid, uploaded_time) VALUES(?,?,?,?,?,?,?,?,?,?)", uid,
             f.get("history_type") or "LOGIN", f.get("access_time") or stamp, f.get("latitude"), f.get("longitude"),
             given_or_nearest(f.get("location"), f.get("latitude"), f.get("longitude")), f.get("securitycode"),
             f.get("imei"), f.get("macid"), stamp).lastrowid
    return {"success": "1", "message": "Welcome %s" % u["firstname"],
            "data": {"history_pkey": str(key), "user_id": uid, "firstname": u["firstname"],
                     "lastname": u["lastname"], "uploaded_time": stamp, "punch_type": u["punch_type"],
                     "reset_login_flag": u["reset_login_flag"]}}


def login_history(f):
    u, key, kind = user(f), f["history_pkey"].strip(), (f.get("history_type") or "LOGIN").upper()
    row = one("SELECT * FROM login_history WHERE user_id=? AND client_pkey=? AND history_type=? AND access_time IS ?",
              u["user_id"], key, kind, f.get("access_time"))
    if row is None:
        stamp = now()
        ex("INSERT INTO login_history(user_id, client_pkey, history_type, access_time, latitude, longitude, "
           "location, securitycode, uploaded_time) VALUES(?,?,?,?,?,?,?,?,?)", u["user_id"], key, kind,
           f.get("access_time"), f.get("latitude"), f.get("longitude"),
           given_or_nearest(f.get("location"), f.get("latitude"), f.get("longitude")), f.get("securitycode"), stamp)
        row = one("SELECT * FROM login_history WHERE history_pkey=last_insert_rowid()")
    return {"success": "1", "message": "%s recorded" % kind.title(),
            "data": {"history_pkey": key, "uploaded_time": row["uploaded_time"], "location": row["location"]}}


def listbranches(f):
    u = user(f)   # the user's own branch first: CheckOut measures type O punches against the first one
    rows = q("SELECT * FROM branches ORDER BY branch_code<>?, branch_code", u["branch_code"])
    return {"success": "1", "message": "%d branches" % len(rows),
            "data": [{k: b[k] for k in ("branch_code", "branch_name", "address", "city", "state", "pincode",
                                        "latitude", "longitude", "status", "deleted")} for b in rows]}


def tocken_status(f):
    u = user(f)
    version = one("SELECT value FROM settings WHERE name='app_version'")
    return {"success": "1", "message": "Token status", "token": u["token"],
            "version": str(int(version["value"])) if version else "1"}


# ---------------------------------------------------------------- handlers: punches and locations
def last_punch(f):
    u = user(f)
    rows = q("SELECT * FROM punches WHERE user_id=? ORDER BY time_check, id", u["user_id"])
    if not rows:
        raise Refuse("No punches yet")
    return {"success": "1", "message": "Last punch: %s at %s" % (rows[-1]["in_out"], rows[-1]["time_check"]),
            "data": [{"LOGDATE": p["time_check"], "C1": p["in_out"], "C3": p["location"]} for p in rows]}


def update_location_details(f):
    user(f)
    address = place(f.get("lattitude", f.get("latitude")), f.get("longitude"))
    if address is None:
        raise Refuse("No address for these coordinates")
    return {"success": "1", "message": "Nearest branch", "data": [address]}


def store_rows(f, key, table, pkey, columns):
    """Stores each JSON row once per (user_id, pkey) and acknowledges each stored row."""
    form_user, acks, added = user(f), [], 0
    for r in json_rows(f, key):
        uid = str(r.get("user_id") or form_user["user_id"]).strip().upper()
        ident = str(r.get(pkey) if r.get(pkey) is not None else "").strip()
        if not ident or one("SELECT 1 FROM users WHERE user_id=?", uid) is None:
            continue
        row = one("SELECT * FROM %s WHERE user_id=? AND %s=?" % (table, pkey), uid, ident)
        if row is None:
            values = columns(r)
            if values is None:
                continue
            values.update(user_id=uid, uploaded_time=now())
            values[pkey] = ident
            ex("INSERT INTO %s(%s) VALUES(%s)" % (table, ",".join(values), ",".join("?" * len(values))),
               *values.values())
            row, added = one("SELECT * FROM %s WHERE user_id=? AND %s=?" % (table, pkey), uid, ident), added + 1
        acks.append(row)
    return acks, "%d new, %d already stored" % (added, len(acks) - added)


def punch_columns(r):
    when, direction = r.get("time_check"), str(r.get("in_out") or "").strip().lower()
    try:
        datetime.strptime(str(when), TS)
    except ValueError:
        return None
    if direction not in ("in", "out"):
        return None
    return {"time_check": when, "in_out": direction, "latitude": r.get("latitude"), "longitude": r.get("longitude"),
            "location": given_or_nearest(r.get("location"), r.get("latitude"), r.get("longitude")),
            "loc_sourse": r.get("loc_sourse"), "accuracy": r.get("accuracy")}


def mark(f):
    rows, counts = store_rows(f, "login_auditor", "punches", "auditor_pkey", punch_columns)
    return [{"auditor_pkey": a["auditor_pkey"], "C1": a["in_out"], "uploaded_time": a["uploaded_time"],
             "location": a["location"]} for a in rows], "Punches: " + counts


def location_columns(r):
    return {"created_time": r.get("created_time"), "latitude": r.get("latitude"), "longitude": r.get("longitude"),
            "location": given_or_nearest(r.get("location"), r.get("latitude"), r.get("longitude")),
            "loc_sourse": r.get("loc_sourse"), "accuracy": r.get("accuracy"), "stepinout": r.get("stepinout"),
            "customer_name": r.get("customer_name"), "purpose": r.get("purpose")}


def locations(f):
    rows, counts = store_rows(f, "update_location", "location_updates", "mob_location_pkey", location_columns)
    return [{"mob_location_pkey": a["mob_location_pkey"], "uploaded_time": a["uploaded_time"],
             "location": a["location"]} for a in rows], "Location updates: " + counts


def markattendance(f):
    acks, message = mark(f)
    return {"success": "1", "message": message, "login_auditor": acks}


def updatelocation(f):
    acks, message = locations(f)
    return {"success": "1", "message": message, "update_location": acks}


def web_markattendance(f):
    acks, message = mark(f)
    return {"success": "1", "message": message, "data": {"login_auditor": acks}}


def web_updatelocation(f):
    acks, message = locations(f)
    return {"success": "1", "message": message, "data": {"update_location": acks}}


def miss_action(f):
    def columns(r):
        return {"action": r.get("action"), "created_time": r.get("created_time")}
    rows, counts = store_rows(f, "miss_data", "miss_actions", "miss_pkey", columns)
    return {"success": "1", "message": "Actions: " + counts,
            "data": {"miss_data": [{"miss_pkey": a["miss_pkey"], "uploaded_time": a["uploaded_time"]} for a in rows]}}


def changepassword(f):
    u, new, flag = user(f), (f.get("new_password") or "").strip(), (f.get("reset_login_flag") or "N").upper()
    if len(new) < 4:
        raise Refuse("The new password must have at least 4 characters")
    if new == u["password"]:
        raise Refuse("The new password must differ from the old one")
    if flag not in ("Y", "N"):
        raise Refuse("reset_login_flag must be Y or N")
    ex("UPDATE users SET password=?, reset_login_flag=? WHERE user_id=?", new, flag, u["user_id"])
    return {"success": "1", "message": "Password changed", "data": {"password": new}}


# ---------------------------------------------------------------- handlers: attendance and payslip
def list_month(f):
    u = user(f)
    months = months_of(u)
    return {"success": "1", "message": "%d months" % len(months), "data": [{"month": label(*m)} for m in months]}


def listed_month(u, text):
    y, m = parse_month(text)
    if (y, m) not in months_of(u):
        raise Refuse("Nothing for %s" % label(y, m))
    return y, m


def detailattendance(f):
    u = user(f)
    y, m = listed_month(u, f.get("month_year"))
    days, hols, today = punches_by_day(u["user_id"], y, m), holidays(), date.today()
    codes = {l["salary_head_item_pkey"]: l["code"] for l in q("SELECT * FROM leave_types")}
    on_leave = {}
    for l in counting_leaves(u["user_id"]):
        for d, v in leave_units(l).items():
            on_leave[d] = codes.get(l["type_pkey"], "L") + ("" if v >= 1 else "/2")
    joined, rows = parse_day(u["joining_date"]) or date.min, []
    for d in month_days(y, m):
        if d < joined or (d > today and d.isoformat() not in days):
            continue
        ps = days.get(d.isoformat(), [])
        ins = [p["time_check"] for p in ps if p["in_out"] == "in"]
        outs = [p["time_check"] for p in ps if p["in_out"] == "out" and (not ins or p["time_check"] > ins[0])]
        minutes = None
        if ins and outs:
            span = datetime.strptime(outs[-1], TS) - datetime.strptime(ins[0], TS)
            minutes = int(span.total_seconds() // 60)
        weekoff, holiday = d.weekday() == 6, hols.get(d.isoformat())
        rows.append({"att_date": d.isoformat(), "att_in_time": ins[0] if ins else " ",
                     "att_out_time": outs[-1] if outs else " ",
                     "duration": "%02d:%02d" % divmod(minutes, 60) if minutes is not None else None,
                     "present": "P" if ins else None, "holiday": "H" if holiday else None,
                     "leaves": on_leave.get(d), "weekoff": "WO" if weekoff else None,
                     "others": "A" if not (ins or weekoff or holiday or d in on_leave) else None,
                     "yearmonth": "%04d-%02d" % (y, m),
                     "minuts_calc_perday": str(minutes) if minutes is not None else None})
    if not rows:
        raise Refuse("No attendance for %s" % label(y, m))
    return {"success": "1", "message": "Attendance for %s" % label(y, m), "data": rows}


def attendance_details(f):
    u = user(f)
    d = parse_day(f.get("date")) or parse_day(f.get("in_time")) or parse_day(f.get("out_time"))
    if d is None:
        raise Refuse("Unknown date '%s'" % f.get("date"))
    rows = q("SELECT * FROM punches WHERE user_id=? AND substr(time_check,1,10)=? ORDER BY time_check, id",
             u["user_id"], d.isoformat())
    # a day without punches is no refusal: the app's dialog shows this message under the date
    message = "%d punch(es) on %s" % (len(rows), d.strftime("%d-%m-%Y")) if rows else "No attendance logs found"
    return {"success": "1", "message": message,
            "data": [{"LOGDATE": p["time_check"], "DIRECTION": p["in_out"].upper(), "location": p["location"]}
                     for p in rows]}


def payslip(f):
    u = user(f)
    y, m = listed_month(u, f.get("month"))
    days, hols = punches_by_day(u["user_id"], y, m), holidays()
    working = [d for d in month_days(y, m) if d.weekday() != 6 and d.isoformat() not in hols]
    present = {d for d, ps in days.items() if any(p["in_out"] == "in" for p in ps)}
    units = {}
    for l in counting_leaves(u["user_id"]):
        for d, v in leave_units(l).items():
            units[d] = min(1, units.get(d, 0) + v)
    leave = sum(units.get(d, 0) for d in working if d.isoformat() not in present)
    paid = min(len(working), len(present) + leave)
    factor = paid / len(working) if working else 0
    lines = {"earning": [], "deduction": []}
    for h in q("SELECT h.*, r.rate FROM salary_heads h JOIN salary_rates r USING(salary_head_item_pkey) "
               "WHERE r.user_id=? ORDER BY h.salary_head_item_pkey", u["user_id"]):
        amount = int(h["rate"] * factor + 0.5) if h["prorate"] else (h["rate"] if paid else 0)
        sign = -1 if h["kind"] == "deduction" else 1
        lines[h["kind"]].append({"salary_head_item_desc": h["salary_head_item_desc"], "salary_rate": sign * h["rate"],
                                 "salary_amount": sign * amount})
    branch = one("SELECT branch_name FROM branches WHERE branch_code=?", u["branch_code"])
    net = sum(l["salary_amount"] for l in lines["earning"] + lines["deduction"])
    return {"success": "1", "message": "Payslip for %s: net %d" % (label(y, m), net),
            "summary": lines["earning"], "withoutcomponent": lines["deduction"],
            "empdet": [{"emp_name": "%s %s" % (u["firstname"], u["lastname"]),
                        "branch_name": branch["branch_name"] if branch else "", "desig_name": u["designation"],
                        "dept_name": u["department"], "emp_company_id": u["emp_company_id"],
                        "calander_days": str(calendar.monthrange(y, m)[1]), "working_days": str(len(working)),
                        "days_presant": str(len(present)), "days_leave": fmt(leave),
                        "loss_of_pay": fmt(max(0, len(working) - len(present) - leave))}]}


# ---------------------------------------------------------------- handlers: leaves
def leave_items(f):
    u, today, data = user(f), date.today(), []
    for lt in q("SELECT * FROM leave_types ORDER BY salary_head_item_pkey"):
        key = lt["salary_head_item_pkey"]
        year_used = used(u["user_id"], key, lambda d: d.year == today.year)
        month_used = used(u["user_id"], key, lambda d: (d.year, d.month) == (today.year, today.month))
        statuses = q("SELECT status, COUNT(*) n FROM leaves WHERE user_id=? AND type_pkey=? AND "
                     "substr(from_date,1,4)=? GROUP BY status ORDER BY status", u["user_id"], key, str(today.year))
        data.append({"item": lt["item"], "salary_head_item_pkey": key,
                     "yearly_balance": fmt(lt["yearly"] - year_used),
                     "monthly_balance": fmt(max(0.0, lt["yearly"] / 12 - month_used)),
                     "leavestatus": [{"LEAVESTATUS": s["status"], "leaveecount": str(s["n"])} for s in statuses]})
    return {"success": "1", "message": "Leave balances for %d" % today.year, "data": data}


def leave_type(f):
    u = user(f)
    rows = q("SELECT * FROM users WHERE user_id<>? ORDER BY firstname, lastname", u["user_id"])
    return {"success": "1", "message": "%d employees" % len(rows),
            "data": [{"emp_pkey": str(e["emp_pkey"]), "EmpName": "%s %s" % (e["firstname"], e["lastname"]),
                      "emp_company_id": e["emp_company_id"]} for e in rows]}


def leave_request(f):
    u, lt = user(f), leave_type_row(f.get("salary_head_item_fkey"))
    fd, fh, td, th, days = checked_leave(u, lt, f.get("from_date"), f.get("from_session"), f.get("to_date"),
                                         f.get("to_session"))
    auth, appr = emp_key(f.get("authorized_by"), "Authorized by"), emp_key(f.get("approved_by"), "Approved by")
    ex("INSERT INTO leaves(user_id, type_pkey, from_date, from_half, to_date, to_half, authorized_by, approved_by, "
       "reason, duties, contact, status, applied_date) VALUES(?,?,?,?,?,?,?,?,?,?,?,'Applied',?)", u["user_id"],
       lt["salary_head_item_pkey"], fd, fh, td, th, auth, appr, f.get("reason"), f.get("duties_handed_over"),
       f.get("contact_number"), now())
    return {"success": "1", "message": "%s of %s day(s) applied" % (lt["item"], fmt(days))}


def leave_list(f):
    u, lt = user(f), leave_type_row(f.get("salary_head_item_pkey"))
    rows = q("SELECT * FROM leaves WHERE user_id=? AND type_pkey=? ORDER BY from_date DESC, id DESC",
             u["user_id"], lt["salary_head_item_pkey"])
    if not rows:
        raise Refuse("No %s found" % lt["item"])
    dmy = lambda iso: parse_day(iso).strftime("%d-%m-%Y")
    return {"success": "1", "message": "%d leave(s)" % len(rows), "data": [{
        "LEAVEENTRYID": str(l["id"]), "item": lt["item"], "salary_head_item_fkey": str(l["type_pkey"]),
        "applied_date": l["applied_date"], "LEAVESTATUS": l["status"], "FROMDATE": dmy(l["from_date"]),
        "FROMHALF": str(l["from_half"]), "TODATE": dmy(l["to_date"]), "TOHALF": str(l["to_half"]),
        "leave_days": fmt(sum(leave_units(l).values())),
        "authorized_by": name_of(l["authorized_by"]), "approved_by": name_of(l["approved_by"]),
        "ISAutherizedby": str(l["authorized_by"]), "APPROVEDBY": str(l["approved_by"]),
        "ISAutherized": "Y" if l["authorized_date"] else "N", "ISAPPROVED": "Y" if l["approved_date"] else "N",
        "Autherized_date": l["authorized_date"], "APPROVED_date": l["approved_date"], "Reason": l["reason"],
        "contact_person": l["duties"], "contact_No": l["contact"], "REMARKS": l["remarks"],
        "message": "%s is %s" % (lt["item"], l["status"].lower()), "EMP_fkey": str(u["emp_pkey"])} for l in rows]}


def edit_leave(f):
    u = user(f)
    l = one("SELECT * FROM leaves WHERE id=? AND user_id=?", whole(f.get("LEAVEENTRYID")), u["user_id"])
    if l is None:
        raise Refuse("No such leave of yours")
    if l["status"] != "Applied":
        raise Refuse("Only an applied leave can be changed; this one is %s" % l["status"])
    status = (f.get("leave_status") or "Applied").strip().title()
    if status == "Cancelled":
        ex("UPDATE leaves SET status='Cancelled' WHERE id=?", l["id"])
        return {"success": "1", "message": "Leave cancelled"}
    if status != "Applied":
        raise Refuse("leave_status must be Applied or Cancelled")
    pick = lambda key, old: f[key] if (f.get(key) or "").strip() else old
    fd, fh, td, th, days = checked_leave(
        u, leave_type_row(l["type_pkey"]), pick("FROMDATE", l["from_date"]), pick("FROMHALF", l["from_half"]),
        pick("TODATE", l["to_date"]), pick("TOHALF", l["to_half"]), exclude=l["id"])
    auth = emp_key(pick("ISAutherizedby", l["authorized_by"]), "Authorized by")
    appr = emp_key(pick("APPROVEDBY", l["approved_by"]), "Approved by")
    ex("UPDATE leaves SET from_date=?, from_half=?, to_date=?, to_half=?, authorized_by=?, approved_by=?, reason=?, "
       "duties=?, contact=? WHERE id=?", fd, fh, td, th, auth, appr, pick("Reason", l["reason"]),
       pick("contact_person", l["duties"]), pick("contact_No", l["contact"]), l["id"])
    return {"success": "1", "message": "Leave updated: %s day(s)" % fmt(days)}


# ---------------------------------------------------------------- handlers: expenses
def add_expense(f):
    u, amount = user(f), num(f.get("expense_amount"))
    if not (f.get("expense_type") or "").strip():
        raise Refuse("Expense type is required")
    if parse_day(f.get("expense_date")) is None:
        raise Refuse("Expense date must be dd-MM-yyyy")
    if amount is None or amount <= 0:
        raise Refuse("Expense amount must be a positive number")
    upload = f.get("__file__") or (None, None)
    ex("INSERT INTO expenses(user_id, expense_type, expense_date, expense_amount, authorized_by, purpose, vendor, "
       "remarks, file_name, file_data, status, created_time) VALUES(?,?,?,?,?,?,?,?,?,?,'Pending',?)", u["user_id"],
       f["expense_type"].strip(), f["expense_date"].strip(), fmt(amount), f.get("authorized_by"), f.get("purpose"),
       f.get("vendor"), f.get("remarks"), upload[0], upload[1], now())
    return {"success": "1", "message": "Expense of %s submitted for approval" % fmt(amount)}


def expense_list(f):
    u = user(f)
    rows = q("SELECT * FROM expenses WHERE user_id=? ORDER BY id DESC", u["user_id"])
    if not rows:
        raise Refuse("No expenses yet")
    return {"success": "1", "message": "%d expense(s)" % len(rows),
            "data": [{"expense_pkey": str(e["id"]), "expense_type": e["expense_type"],
                      "expense_date": e["expense_date"], "expense_amount": e["expense_amount"],
                      "status": e["status"], "purpose": e["purpose"], "vendor": e["vendor"],
                      "remarks": e["remarks"]} for e in rows]}


# ---------------------------------------------------------------- dispatch
API = {"access": access, "listbranches": listbranches, "tocken_status": tocken_status, "last_punch": last_punch,
       "getattendancelog": last_punch, "update_location_details": update_location_details,
       "markattendance": markattendance, "updatelocation": updatelocation, "list_month": list_month,
       "detailattendance": detailattendance, "attendance_details": attendance_details, "payslip": payslip,
       "leave_items": leave_items, "leave_type": leave_type, "leave_request": leave_request,
       "leave_list": leave_list, "edit_leave": edit_leave, "expense_list": expense_list, "add_expense": add_expense}
WEB = {"changepassword": changepassword, "markattendance": web_markattendance,
       "updatelocation": web_updatelocation, "miss_action": miss_action}
INT_SUCCESS = {"update_location_details", "attendance_details", "leave_type", "leave_list"}  # int in the app's models


def dispatch(path, form):
    path = path.rstrip("/")
    web = path.endswith("/newwebservice.php")
    action = (form.get("action") or "").strip()
    if not web and not path.startswith("/api/v1/"):
        answer = {"success": "0", "message": "Unknown path %s" % path}
    elif action not in (WEB if web else API):
        answer = {"success": "0", "message": "Unknown action '%s'" % action}
    else:
        with LOCK:
            try:
                answer = (WEB if web else API)[action](form)
                DB.commit()
            except Refuse as refusal:
                DB.rollback()
                answer = {"success": "0", "message": str(refusal)}
            except Exception as err:          # never leave the app without a JSON body
                DB.rollback()
                traceback.print_exc()
                answer = {"success": "0", "message": "Server error: %s" % err}
    if web or action in INT_SUCCESS:
        answer["success"] = int(answer["success"])
    return action, answer


def read_form(handler):
    url = urlsplit(handler.path)
    if handler.headers.get("Transfer-Encoding", "").lower() == "chunked":
        body = b""
        while True:
            size = int(handler.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if not size:
                handler.rfile.readline()
                break
            body += handler.rfile.read(size)
            handler.rfile.readline()
    else:
        body = handler.rfile.read(int(handler.headers.get("Content-Length") or 0))
    form = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
    ctype = handler.headers.get("Content-Type", "")
    if ctype.lower().startswith("multipart/form-data"):
        message = BytesParser(policy=policy.default).parsebytes(
            b"Content-Type: " + ctype.encode("latin-1") + b"\r\n\r\n" + body)
        for part in message.iter_parts():
            name = part.get_param("name", header="content-disposition")
            payload = part.get_payload(decode=True) or b""
            if part.get_filename():
                form["__file__"] = (part.get_filename(), payload)
            elif name:
                form[name] = payload.decode(part.get_content_charset() or "utf-8", "replace")
    else:
        form.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()})
    return url.path, form


class Handler(BaseHTTPRequestHandler):
    server_version = "PayrollStub/1.0"

    def reply(self, answer):
        body = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):                 # the reachability check
        self.reply({"success": "1", "message": "payroll server is up", "server_time": now()})

    def do_POST(self):
        path, form = read_form(self)
        action, answer = dispatch(path, form)
        sys.stderr.write("%s POST %s action=%s -> %s %s\n" % (now(), path, action, answer.get("success"),
                                                              answer.get("message", "")))
        self.reply(answer)

    def log_message(self, *args):     # do_POST logs its own line
        pass


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Replacement payroll server (127.0.0.1 only).")
    ap.add_argument("--port", type=int, required=True)
    ap.add_argument("--db", default=":memory:", help="SQLite file, rebuilt from the seed at start (default: memory)")
    ap.add_argument("--seed", default=os.path.join(here, "seed.json"))
    args = ap.parse_args()
    global DB
    DB = open_store(args.db, args.seed)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
